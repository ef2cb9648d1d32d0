/*
 * Turns a file or byte array into the list of MultiPartUploadDto objects that the upload verbs
 * send in turn. Each part wraps its slice in an in-memory MultipartFile, and all parts share one
 * hash and one file name.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.hutool.crypto.digest.DigestUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Cuts a file into the parts a browser would send to a multipart upload: numbered from 1, all named
 * by the MD5 of the whole file.
 */
public final class UploadParts {

    /** OSS takes parts of at least 100 KB, the last one excepted. */
    public static final int PART_SIZE = 100 * 1024;

    private UploadParts() {
    }

    public static List<MultiPartUploadDto> split(File file) throws IOException {
        // Reads the whole file into memory and uses the file's own name for every part.
        return split(file.getName(), Files.readAllBytes(file.toPath()), PART_SIZE);
    }

    public static List<MultiPartUploadDto> split(String fileName, byte[] bytes, int partSize) {
        // The hash covers all the bytes rather than one part, so every part of a file shares it.
        String hash = DigestUtil.md5Hex(bytes);
        List<MultiPartUploadDto> parts = new ArrayList<>();
        // The isEmpty test makes an empty array give one empty part; e.g. 250 KB at 100 KB gives
        // parts starting at 0, 102400 and 204800, the last holding 51200 bytes.
        for (int from = 0; from < bytes.length || parts.isEmpty(); from += partSize) {
            MultiPartUploadDto part = new MultiPartUploadDto();
            part.setFileHash(hash);
            part.setFileName(fileName);
            // Numbering follows the list size, so part numbers run 1, 2, 3 with no gaps.
            part.setPartNumber(parts.size() + 1);
            // min keeps the last range inside the array, and copyOfRange gives each part its own
            // array.
            part.setFile(new BytesFile(fileName, Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + partSize))));
            parts.add(part);
        }
        return parts;
    }

    /** One part held in memory, as the MultipartFile of an upload request. */
    private static class BytesFile implements MultipartFile {
        private final String fileName;
        private final byte[] bytes;

        BytesFile(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        @Override
        public String getName() {
            // Always file, the form field name the upload request uses.
            return "file";
        }

        @Override
        public String getOriginalFilename() {
            return fileName;
        }

        @Override
        public String getContentType() {
            // A part has no known content type.
            return null;
        }

        @Override
        public boolean isEmpty() {
            return bytes.length == 0;
        }

        @Override
        public long getSize() {
            return bytes.length;
        }

        @Override
        public byte[] getBytes() {
            // Returns the held array itself, so a caller that writes to it changes the part.
            return bytes;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public void transferTo(File dest) throws IOException {
            // Files.write creates dest or overwrites an existing file with these bytes.
            Files.write(dest.toPath(), bytes);
        }
    }
}
