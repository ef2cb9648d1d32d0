package cn.com.elbera.ofa.common.aop;

import io.seata.spring.annotation.GlobalTransactional;

import org.apache.shardingsphere.transaction.core.TransactionType;
import org.apache.shardingsphere.transaction.core.TransactionTypeHolder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 在 seata 全局事务方法执行前，将 Shardingsphere-jdbc 的事务类型设为 BASE。
 */
@Aspect
@Component
public class GlobalTransactionalAspect {

    private static final Logger log = LoggerFactory.getLogger(GlobalTransactionalAspect.class);

    /**
     * Runs before every method annotated with Seata's GlobalTransactional, so BASE is set before
     * the method body starts. doAfter clears it when the method ends.
     */
    @Before(value = "@annotation(globalTransactional)")
    public void doBefore(JoinPoint joinPoint, GlobalTransactional globalTransactional) {
        log.info("set TransactionType for sharding jdbc");
        //设置分片事务类型为BASE
        TransactionTypeHolder.set(TransactionType.BASE);
    }

    /**
     * Runs when the method returns or throws, so later work on the same pooled thread gets the
     * default transaction type again.
     */
    @After(value = "@annotation(globalTransactional)")
    public void doAfter(JoinPoint joinPoint, GlobalTransactional globalTransactional) {
        TransactionTypeHolder.clear();
    }

}
