/*
 * Calls each static helper of the library once on fixed sample values and prints what it returns;
 * it takes no arguments. The Redis step needs a reachable Redis, and the HTTP step needs ofa-admin
 * at the configured URI.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.model.vo.Tree;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.HttpClientUtil;
import cn.com.elbera.ofa.common.utils.HttpContextUtils;
import cn.com.elbera.ofa.common.utils.JsonUtil;
import cn.com.elbera.ofa.common.utils.MD5Utils;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.TreeUtil;

import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * {@code helpers}: the library's static helpers on sample values (TokenUtil and IPUtil act on
 * requests: see /signin/open/log).
 */
@Component("helpers")
public class HelpersVerb implements Verb {

    /**
     * The base URI of ofa-admin comes from the simple discovery client's instance list; the HTTP
     * step posts to a path under it.
     */
    @Value("${spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri}")
    private String ofaAdmin;

    @Override
    public void run(String... args) throws Exception {
        // Stores a two-element list with a 60-second lifetime under a key used only here, so the
        // read right after shows the list and at most 60 remaining seconds.
        RedisUtil.putValue("example:helpers", Lists.newArrayList("a", "b"), 60, TimeUnit.SECONDS);
        System.out.println("RedisUtil: " + RedisUtil.getListValue("example:helpers", String.class)
                + ", expires in " + RedisUtil.getExpire("example:helpers", TimeUnit.SECONDS) + " s");
        // The three nodes form one chain, 3 under 2 under 1, with node 1 given parent 0, so the
        // JSON shows how TreeUtil nests them.
        System.out.println("TreeUtil: " + JsonUtil.toJson(TreeUtil.tree(Lists.newArrayList(new Node(1, 0), new Node(2, 1), new Node(3, 2)))));
        System.out.println("MD5Utils: " + MD5Utils.md5Hex("abc"));
        // A single space is the input, to show how isEmpty treats blank text.
        System.out.println("AssertUtil.isEmpty(\" \"): " + AssertUtil.isEmpty(" "));
        // Without feign-token the stand-in refuses; the reply body comes back whatever the status.
        String reply = HttpClientUtil.post(ofaAdmin + "/admin/ofaUser/userLog", HttpClientUtil.ContentType.APPLICATION_JSON, "{}");
        // The same reply is printed raw, then parsed as RestData so that only its code is shown.
        System.out.println("HttpClientUtil: " + reply + ", JsonUtil code: " + JsonUtil.fromJson(reply, RestData.class).getCode());
        // Feeds non-ASCII text as UTF-8 bytes, so the output shows whether inputStream2String
        // decodes it intact.
        System.out.println("HttpContextUtils: " + HttpContextUtils.inputStream2String(new ByteArrayInputStream("正文".getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Node for the TreeUtil sample: Lombok adds getters and a constructor in field order, so new
     * Node(2, 1) is id 2 under parent 1.
     */
    @Getter
    @AllArgsConstructor
    static class Node extends Tree {

        private Integer nowId;

        private Integer parentId;
    }
}
