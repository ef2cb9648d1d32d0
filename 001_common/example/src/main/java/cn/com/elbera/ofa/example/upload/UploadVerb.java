/*
 * Uploads one local file named on the command line through the injected upload service, then
 * prints the returned key and the service's base save path joined to that key. The first argument
 * is the path and the optional second is an organisation id parsed as a Long. A third argument
 * equal to "watermark" switches to the watermark upload; any other third argument uses the plain
 * upload.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.example.Verb;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * {@code upload <file> [orgId] [watermark]}: stores the file through the IFileUploadService of
 * ofa.common.file-upload.type (with "watermark" through uploadForWatermark) and prints its key and
 * address.
 */
@Component("upload")
public class UploadVerb implements Verb {

    @Autowired
    @Qualifier("fileUploadService")
    private IFileUploadService fileUploadService;

    @Override
    public void run(String... args) throws Exception {
        File file = new File(args[0]);
        // A missing second argument leaves orgId null, while a non-numeric one throws
        // NumberFormatException before the file is opened.
        Long orgId = args.length > 1 ? Long.valueOf(args[1]) : null;
        try (InputStream input = new FileInputStream(file)) {
            String key = args.length > 2 && "watermark".equals(args[2])
                    ? fileUploadService.uploadForWatermark(orgId, file.getName(), input)
                    : fileUploadService.upload(orgId, file.getName(), input);
            System.out.println("key: " + key);
            System.out.println("address: " + fileUploadService.baseSavePath() + key);
        }
    }
}
