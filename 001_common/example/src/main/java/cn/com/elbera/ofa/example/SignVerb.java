/*
 * Builds the signature that a signed request must carry and prints a ready-to-run curl command
 * with the pairs, the timestamp header and the signature header.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.utils.MD5Utils;
import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Component;

/**
 * {@code sign <privateKey> name=value...}: signs the pairs as CheckSignAspect checks them (text
 * "a=1&b=2&signTimestamp=<now>" with the names sorted, its upper-case MD5 hex signed with SM2) and
 * prints the curl command that sends them to /signin/open/signed.
 */
@Component("sign")
public class SignVerb implements Verb {

    @Override
    public void run(String... args) {
        // The TreeMap sorts the names, which the signed text requires; a repeated name keeps its
        // last value.
        Map<String, String> pairs = new TreeMap<>();
        for (int i = 1; i < args.length; i++) {
            // Splits at the first '=', so a value may itself contain '='; an argument without '='
            // makes substring(0, -1) throw.
            pairs.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        // This one timestamp goes into both the header and the signed text, and the two must
        // match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder text = new StringBuilder();
        StringBuilder curl = new StringBuilder("curl -s http://127.0.0.1:8089/signin/open/signed -H 'signTimestamp: " + timestamp + "'");
        pairs.forEach((name, value) -> {
            // Values go into the signed text raw while curl URL-encodes them on the wire; e.g. b=2
            // a=1 gives a=1&b=2&signTimestamp=<ts>.
            text.append(name).append('=').append(value).append('&');
            curl.append(" --data-urlencode '").append(name).append('=').append(value).append('\'');
        });
        text.append("signTimestamp=").append(timestamp);
        // SM2 signs the 32 upper-case hex characters of the MD5 as UTF-8 bytes, not the raw
        // 16-byte hash.
        byte[] digest = MD5Utils.md5Hex(text.toString(), "UTF-8").toUpperCase().getBytes(StandardCharsets.UTF_8);
        // The private-key hex from keygen builds a signer with no public key.
        String signature = HexUtil.encodeHexStr(SmUtil.sm2(args[0], null).sign(digest));
        System.out.println(curl + " -H 'signature: " + signature + "'");
    }
}
