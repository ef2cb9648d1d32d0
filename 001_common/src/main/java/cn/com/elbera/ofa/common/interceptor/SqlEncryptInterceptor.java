/*
 * MyBatis plugin that encrypts annotated String fields on the way to the database and decrypts
 * them on the way back. On the write path it walks the parameter object to find entities and
 * encrypts their fields. It runs the statement, then puts the plaintext back, so the caller's
 * objects are not left holding ciphertext. On the read path it lets the result set be mapped
 * first, then decrypts each row object in place. Each field's EncryptColumn annotation names the
 * crypto class, the algorithm and the key.
 */
package cn.com.elbera.ofa.common.interceptor;

import cn.com.elbera.ofa.common.annotaions.EncryptColumn;
import cn.com.elbera.ofa.common.service.ICryptoService;
import cn.hutool.core.lang.Singleton;
import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;

/**
 * 字段加解密：String 字段上标注 {@link EncryptColumn} 时，insert/update 前加密参数对象中的该字段，
 * 执行后恢复明文；查询结果映射成对象后就地解密。加解密由注解的 iCrypto 按 (algorithm, 值, key) 完成。
 * 参数对象可以是实体本身，或 Map（如 MyBatis-Plus 的 et）及集合中的实体。
 */
@Intercepts({
        // Executor.update is used for inserts, updates and deletes alike; queries go through
        // handleResultSets.
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
        @Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})
})
public class SqlEncryptInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // Rows are mapped first, then decrypted, because decryption works on the finished objects.
        if (invocation.getTarget() instanceof ResultSetHandler) {
            Object result = invocation.proceed();
            // Results that are not a Collection are returned as mapped, with no decryption.
            if (result instanceof Collection) {
                for (Object row : (Collection<?>) result) {
                    decrypt(row);
                }
            }
            return result;
        }
        // Holds one undo action per encrypted field; the actions run after the statement.
        List<Runnable> restore = new ArrayList<>();
        Set<Object> entities = Collections.newSetFromMap(new IdentityHashMap<>());
        // The second argument of Executor.update is the statement's parameter object.
        collect(invocation.getArgs()[1], entities);
        for (Object entity : entities) {
            encrypt(entity, restore);
        }
        // The finally block puts the plaintext back even when the statement throws.
        try {
            return invocation.proceed();
        } finally {
            restore.forEach(Runnable::run);
        }
    }

    /**
     * The same entity may sit under several Map keys (e.g. "et" and "param1"); the identity set
     * keeps it from being encrypted twice.
     */
    private void collect(Object parameter, Set<Object> entities) {
        // Maps and collections are walked recursively. A parameter map such as {"et": user,
        // "param1": user} yields user once. Scalars such as a Long id are collected too, but they
        // have no EncryptColumn field, so encrypt leaves them alone.
        if (parameter instanceof Map) {
            ((Map<?, ?>) parameter).values().forEach(value -> collect(value, entities));
        } else if (parameter instanceof Collection) {
            ((Collection<?>) parameter).forEach(value -> collect(value, entities));
        } else if (parameter != null) {
            entities.add(parameter);
        }
    }

    private void encrypt(Object entity, List<Runnable> restore) throws Exception {
        // Hutool's getFields includes inherited fields, so annotated fields in a superclass are
        // handled too.
        for (Field field : ReflectUtil.getFields(entity.getClass())) {
            EncryptColumn column = field.getAnnotation(EncryptColumn.class);
            // Only non-null String fields with the annotation are encrypted; a null value is
            // written as null.
            Object plain = column == null || field.getType() != String.class ? null : ReflectUtil.getFieldValue(entity, field);
            if (plain != null) {
                // Singleton.get builds the iCrypto class once with its no-argument constructor and
                // reuses that instance afterwards.
                String cipher = Singleton.get(column.iCrypto()).encrypt(column.algorithm(), (String) plain, column.key());
                ReflectUtil.setFieldValue(entity, field, cipher);
                // The closure holds the original plaintext, which the finally block in intercept
                // writes back.
                restore.add(() -> ReflectUtil.setFieldValue(entity, field, plain));
            }
        }
    }

    /**
     * A value that cannot be decrypted fails the query, or stays as read when
     * decryptReturnOriginal is set.
     */
    private void decrypt(Object entity) throws Exception {
        // A result list can hold null rows, for example when a row maps to no object; these are
        // skipped.
        if (entity == null) {
            return;
        }
        for (Field field : ReflectUtil.getFields(entity.getClass())) {
            EncryptColumn column = field.getAnnotation(EncryptColumn.class);
            // The same filter as on the write path: annotated String fields that are not null.
            Object cipher = column == null || field.getType() != String.class ? null : ReflectUtil.getFieldValue(entity, field);
            if (cipher != null) {
                ICryptoService crypto = Singleton.get(column.iCrypto());
                try {
                    ReflectUtil.setFieldValue(entity, field, crypto.decrypt(column.algorithm(), (String) cipher, column.key()));
                } catch (Exception e) {
                    if (!column.decryptReturnOriginal()) {
                        // Rethrowing stops the whole result from being returned, so one bad value
                        // fails the query.
                        throw e;
                    }
                }
            }
        }
    }
}
