/*
 * Deletes one stored file by its key through the file upload service and echoes the key; nothing
 * is checked before or after the call.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.example.Verb;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * {@code delete <key>}: removes a stored file through the IFileUploadService of
 * ofa.common.file-upload.type; the local store takes the file's path under its save-path.
 */
@Component("delete")
public class DeleteVerb implements Verb {

    /**
     * Selects the bean named fileUploadService from among the IFileUploadService beans.
     */
    @Autowired
    @Qualifier("fileUploadService")
    private IFileUploadService fileUploadService;

    @Override
    public void run(String... args) {
        fileUploadService.delete(args[0]);
        System.out.println("deleted: " + args[0]);
    }
}
