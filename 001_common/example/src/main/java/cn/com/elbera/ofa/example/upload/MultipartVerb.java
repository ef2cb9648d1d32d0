/*
 * Runs a full multipart upload from a local file: split it into parts, check by hash, send each
 * part, complete, then check again. The abort path instead sends one part and cancels the upload.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.example.Verb;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * {@code multipart <file> [orgId] [abort]}: sends the file in parts of 100 KB through the
 * IFileUploadService of ofa.common.file-upload.type and completes the upload, unless the check
 * finds the same file uploaded already; with "abort" it sends the first part only and aborts.
 */
@Component("multipart")
public class MultipartVerb implements Verb {

    @Autowired
    @Qualifier("fileUploadService")
    private IFileUploadService fileUploadService;

    @Override
    public void run(String... args) throws Exception {
        // The whole file is read into memory, and every part carries the MD5 of the whole file,
        // which names the upload in each later call.
        List<MultiPartUploadDto> parts = UploadParts.split(new File(args[0]));
        Long orgId = args.length > 1 ? Long.valueOf(args[1]) : null;
        // split always returns at least one part, even for an empty file, so get(0) cannot fail
        // here.
        String hash = parts.get(0).getFileHash();
        if (args.length > 2 && "abort".equals(args[2])) {
            // The abort path skips the check, so it sends part 1 even when this file was already
            // uploaded.
            fileUploadService.multipartUpload(parts.get(0), orgId);
            fileUploadService.abortMultipartUpload(hash);
            System.out.println("aborted " + hash + " after part 1 of " + parts.size());
            return;
        }
        String uploaded = fileUploadService.multipartCheck(hash, null);
        // A non-null answer means the service already holds this hash; null means the upload goes
        // ahead.
        if (uploaded != null) {
            System.out.println("uploaded already: " + uploaded);
            return;
        }
        for (MultiPartUploadDto part : parts) {
            // Parts are sent in order, one at a time, each with the same org id.
            fileUploadService.multipartUpload(part, orgId);
        }
        // The count tells the service how many parts to join; e.g. a 250 KB file gives 3.
        System.out.println("completed " + parts.size() + " part(s): " + fileUploadService.completeMultipartUpload(hash, parts.size(), null));
        // A second check after completion shows what the service now reports for this hash.
        System.out.println("check: " + fileUploadService.multipartCheck(hash, null));
    }
}
