/*
 * Exercises the deprecated OSS service with three actions picked by args[0]: a single upload, a
 * multipart upload without any prior check, and a delete. The deprecation warning is suppressed
 * for the whole class.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.service.IOssService;
import cn.com.elbera.ofa.example.Verb;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code oss-legacy upload|multipart <file> [orgId]}, {@code oss-legacy delete <key>}: the older
 * IOssService, set by ofa.common.oss.
 */
@Component("oss-legacy")
@SuppressWarnings("deprecation")
public class OssLegacyVerb implements Verb {

    @Autowired
    private IOssService ossService;

    @Override
    public void run(String... args) throws Exception {
        // Parsed for every action; delete ignores the org id but still throws on a non-numeric
        // third argument.
        Long orgId = args.length > 2 ? Long.valueOf(args[2]) : null;
        switch (args[0]) {
            case "upload":
                System.out.println("key: " + ossService.upload(orgId, new File(args[1])));
                break;
            case "multipart":
                // Uses the same 100 KB split as the multipart verb, but with no check first, so
                // every run sends all parts again.
                List<MultiPartUploadDto> parts = UploadParts.split(new File(args[1]));
                for (MultiPartUploadDto part : parts) {
                    ossService.multipartUpload(part, orgId);
                }
                // Completes the upload using the hash that all parts share and the number of parts
                // sent.
                System.out.println("key: " + ossService.completeMultipartUpload(parts.get(0).getFileHash(), parts.size(), null));
                break;
            case "delete":
                ossService.delete(args[1]);
                System.out.println("deleted: " + args[1]);
                break;
            default:
                System.err.println("usage: oss-legacy upload|multipart <file> [orgId] | oss-legacy delete <key>");
        }
    }
}
