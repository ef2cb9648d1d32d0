/*
 * Checks, before a method carrying FileTypeValid runs, that every uploaded file's extension is in
 * the annotation's accepted list, and throws a RestException with FILE_TYPE_NOT_VALID otherwise.
 * It reads the current servlet request from RequestContextHolder. When the container exposes
 * multipart parts, it finds the method's MultipartFile parameter and resolves its form field name
 * from RequestParam or the parameter name. It then takes extensions only from parts with that
 * name. Otherwise it parses the request with Commons FileUpload and takes extensions from every
 * file item.
 */
package cn.com.elbera.ofa.common.aop;

import cn.com.elbera.ofa.common.annotaions.FileTypeValid;
import cn.com.elbera.ofa.common.enums.ResultStateEnum;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.utils.AssertUtil;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@Aspect
public class FileTypeValidAspect {

    private static final Logger log = LoggerFactory.getLogger(FileTypeValidAspect.class);

    @Before(value = "@annotation(anno)")
    public void before(JoinPoint joinPoint, FileTypeValid anno) throws FileUploadException, ServletException, IOException {
        String[] acceptType = anno.acceptType();
        // An empty accept list turns the check off, so the request body is not read at all.
        if (AssertUtil.isEmpty(acceptType)) {
            return;
        }
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        Collection<Part> parts = request.getParts();
        List<String> suffixes = Lists.newArrayList();
        if (!AssertUtil.isEmpty(parts)) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            Class<?>[] parameterTypes = signature.getMethod().getParameterTypes();
            int fileParamIndex = 0;
            // Picks the first parameter whose type name contains MultipartFile, which also matches
            // an array of it; if none does, index 0 stays and the first parameter is used.
            for (int i = 0; i < parameterTypes.length; i++) {
                if (parameterTypes[i].getName().contains("MultipartFile")) {
                    fileParamIndex = i;
                    break;
                }
            }
            // Only a method with no parameters at all fails here, with FILE_UPLOAD_FAILED.
            if (AssertUtil.isEmpty(signature.getMethod().getParameters())) {
                log.error("方法未定义MultipartFile入参");
                throw new RestException(ResultStateEnum.FILE_UPLOAD_FAILED);
            }
            RequestParam annotation = signature.getMethod().getParameters()[fileParamIndex].getAnnotation(RequestParam.class);
            String[] parameterNames = signature.getParameterNames();
            String fileParamName = parameterNames[fileParamIndex];
            if (annotation != null) {
                // A RequestParam value wins over its name; with neither set, the Java parameter
                // name is kept.
                if (AssertUtil.isNotEmpty(annotation.value())) {
                    fileParamName = annotation.value();
                } else if (AssertUtil.isNotEmpty(annotation.name())) {
                    fileParamName = annotation.name();
                }
            }
            String finalFileParamName = fileParamName;
            // Parts from other form fields are skipped. The extension is the text after the last
            // dot, lowercased: "Report.PDF" has its last dot at index 6, so substring(7) gives
            // "pdf". A name with no dot gives -1 + 1 = 0, so the whole name is kept.
            suffixes = parts.stream().filter(item -> Objects.equals(item.getName(), finalFileParamName))
                    .map(item -> item.getSubmittedFileName()
                            .substring(item.getSubmittedFileName().lastIndexOf(".") + 1).toLowerCase())
                    .collect(Collectors.toList());
        } else {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            // Reached when getParts returned nothing; a request that parses to no items at all is
            // rejected as FILE_NOT_PRESENT.
            Collection<FileItem> formItems = upload.parseRequest(request);
            if (AssertUtil.isEmpty(formItems)) {
                throw new RestException(ResultStateEnum.FILE_NOT_PRESENT);
            }
            for (FileItem formItem : formItems) {
                // Plain form fields add no extension, but every item is still deleted below.
                if (!formItem.isFormField()) {
                    String name = formItem.getName();
                    String suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                    suffixes.add(suffix);
                }
                // The item's temporary file, if the factory wrote one, is removed once read.
                formItem.delete();
            }
        }
        // Both sides are lowercased, so "PDF" in the annotation accepts "pdf" from a file;
        // acceptStr only fills the error message, in the set's iteration order.
        Set<String> acceptSet = Arrays.stream(acceptType).map(item -> item.toLowerCase()).collect(Collectors.toSet());
        String acceptStr = String.join(",", acceptSet);
        // The first extension that is not accepted stops the request; if no extensions were
        // collected, nothing is checked and the method runs.
        for (String suffix : suffixes) {
            if (!acceptSet.contains(suffix)) {
                throw new RestException(ResultStateEnum.FILE_TYPE_NOT_VALID, acceptStr);
            }
        }
    }

}
