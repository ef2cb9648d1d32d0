/*
 * Exposes one small endpoint per library annotation, so each annotation's effect shows in the
 * reply. The method bodies only echo their input or the current user; the annotations do the work
 * around them, and BaseController.addRestData wraps every reply.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.annotaions.AvoidRepeatableCommit;
import cn.com.elbera.ofa.common.annotaions.CheckSign;
import cn.com.elbera.ofa.common.annotaions.CheckSignParam;
import cn.com.elbera.ofa.common.annotaions.FeignCall;
import cn.com.elbera.ofa.common.annotaions.FileTypeValid;
import cn.com.elbera.ofa.common.annotaions.SysLog;
import cn.com.elbera.ofa.common.annotaions.XssEscape;
import cn.com.elbera.ofa.common.controller.BaseController;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;

import io.seata.spring.annotation.GlobalTransactional;

import org.apache.shardingsphere.transaction.core.TransactionTypeHolder;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * One method per library annotation. /signin/me and /signin/feign pass JWTFilter, /signin/open/**
 * passes OfaAnonymousFilter (see SigninShiroConfig).
 */
@RestController
@RequestMapping("/signin")
public class SigninController extends BaseController {

    /**
     * The signed-in user. AdminRealm grants role admin to the user named ofa.common.admin-name; it
     * reads the user id from the token's JWT "data" claim.
     */
    @RequiresRoles("admin")
    @GetMapping("/me")
    public RestData<UserInfoDto> me() {
        // getUserInfo comes from BaseController; by the time it runs, the role check has already
        // passed.
        return addRestData(getUserInfo());
    }

    /**
     * Service calls only (header feign-token); the user comes from OFA-TOKEN or the FEIGN_USER cache.
     */
    @FeignCall
    @GetMapping("/feign")
    public RestData<UserInfoDto> feign() {
        // Same body as /me; only the annotation and the filter in front of it differ.
        return addRestData(getUserInfo());
    }

    /**
     * Sends an operation log to ofa-admin, with the caller's IP and, when OFA-TOKEN is given, user.
     */
    @SysLog(value = "查看图书 #{#isbn}", module = "signin")
    @PostMapping("/open/log")
    public RestData<UserInfoDto> log(@RequestParam String isbn) {
        // isbn feeds only the log text through #{#isbn}; the reply is the same user lookup as /me.
        return addRestData(getUserInfo());
    }

    /**
     * Signed call: isbn and title are signed, note is not.
     */
    @CheckSign
    @PostMapping("/open/signed")
    public RestData<String> signed(@CheckSignParam @RequestParam String isbn, @CheckSignParam @RequestParam String title,
                                   @RequestParam(required = false) String note) {
        // Only isbn is echoed; title is taken here just so it is one of the signed pairs.
        return addRestData(isbn);
    }

    /**
     * The same isbn is refused again within two seconds.
     */
    @AvoidRepeatableCommit
    @PostMapping("/open/commit")
    public RestData<String> commit(@RequestParam String isbn) {
        // The method keeps no state; refusing a repeat is left entirely to the annotation.
        return addRestData(isbn);
    }

    /**
     * Returns the text as the method received it, HTML-escaped.
     */
    @XssEscape
    @PostMapping("/open/comment")
    public RestData<String> comment(@RequestParam String text) {
        return addRestData(text);
    }

    /**
     * Only pdf and txt pass the annotation; the body echoes the client's file name, which may be
     * null.
     */
    @FileTypeValid(acceptType = {"pdf", "txt"})
    @PostMapping("/open/upload")
    public RestData<String> upload(@RequestParam("file") MultipartFile file) {
        return addRestData(file.getOriginalFilename());
    }

    /**
     * Returns the ShardingSphere transaction type set for the global transaction.
     */
    @GlobalTransactional
    @PostMapping("/open/tx")
    public RestData<String> tx() {
        // Reads the ShardingSphere type held for the current thread while the global transaction
        // is open.
        return addRestData(TransactionTypeHolder.get().name());
    }
}
