package cn.com.elbera.ofa.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.springframework.data.redis.connection.StringRedisConnection;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.core.script.DefaultRedisScript;

public class RedisUtil {


    /**
     * Looked up once when the class is first loaded; every method below shares this single
     * template instance.
     */
    private static StringRedisTemplate stringRedisTemplate = SpringContextUtil.getBean(StringRedisTemplate.class);

    public static HashOperations<String, String, String> getHashOperations() {

        return stringRedisTemplate.opsForHash();
    }

    public static ValueOperations<String, String> getValueOperations() {

        return stringRedisTemplate.opsForValue();
    }

    public static ZSetOperations<String, String> getZSetOperations() {

        return stringRedisTemplate.opsForZSet();
    }

    public static StringRedisTemplate getStringRedisTemplate() {

        return  stringRedisTemplate;
    }

    /**
     * 获取hash类型数据
     *
     * @param key     键
     * @param hashKey 哈希键
     * @return 哈希键对应的值
     */
    public static String getHashValue(String key, @NonNull String hashKey) {

        HashOperations<String, String, String> hashOperations = getHashOperations();
        // Returns null when either the key or the hash field is absent.
        return hashOperations.get(key,hashKey);
    }

    public static void putHashValue(@NonNull String key, @NonNull String hashKey,@NonNull  Object value) {

        HashOperations<String, String, String> hashOperations = getHashOperations();
        if (value instanceof String) {
            hashOperations.put(key,hashKey, (String) value);
        } else {

            // Non-String values are stored as JSON, with null String fields written as "". The
            // plain putValue below serializes without this feature, so the two stored formats
            // differ.
            hashOperations.put(key,hashKey, JSON.toJSONString(value, SerializerFeature.WriteNullStringAsEmpty));
        }

    }
    /**
     * 从缓存获取数值列表
     *
     * @param clazz 反序列化的模板
     **/
    public static <T> List<T> getListValue(@NonNull String key, Class<T> clazz) {

        return JSON.parseArray(getValue(key), clazz);
    }

    /**
     * 将哈希表中的所有数据写入缓存中
     *
     * @param key   键
     * @param value 数据
     **/
    public static void putAllHashValue(@NonNull String key, @NonNull Map<String, String> value){

        HashOperations<String, String, String> hashOperations = getHashOperations();
        hashOperations.putAll(key, value);
    }

    /**
     * 删除hash类型数据
     *
     * @param key     键
     * @param hashKeys 哈希键
     **/

    public static void delHashValue(@NonNull String key,String... hashKeys) {

        HashOperations<String, String, String> hashOperations = getHashOperations();
        hashOperations.delete(key, hashKeys);
    }

    /**
     * 获取hash的所有哈希键
     *
     * @param key 键
     * @return 哈希键集合
     */
    public static Set<String> getHashKeys(@NonNull String key) {

        HashOperations<String, String, String> hashOperations = getHashOperations();
        return hashOperations.keys(key);
    }

    /**
     * 设置超时时间如果存在
     *
     * @param key      键
     * @param time     持续时间
     * @param timeUnit 时间单位
     **/
    public static void setTimeout(@NonNull String key,long time,@NonNull TimeUnit timeUnit) {

        // Has no effect when the key does not exist.
        stringRedisTemplate.expire(key, time, timeUnit);
    }

    public static long getExpire(@NonNull String key,@NonNull TimeUnit timeUnit) {

        // Follows Redis TTL semantics: -2 when the key is missing, -1 when it has no expiry.
        return stringRedisTemplate.getExpire(key, timeUnit);
    }

    public static void putValue(@NonNull String key,@NonNull  Object value) {

        ValueOperations<String, String> operations = getValueOperations();
        if (value instanceof String) {
            operations.set(key, (String) value);
        } else {
            operations.set(key, JSON.toJSONString(value));
        }
    }

    public static Boolean putValue(@NonNull String key,@NonNull Object value,long timeout,@NonNull TimeUnit timeUnit) {

        // The value and the TTL are written by one SET command.
        getValueOperations().set(key, value instanceof String ? (String) value : JSON.toJSONString(value), timeout, timeUnit);
        return true;
    }

    /**
     * 当不存在时给缓存做一个键值对
     *
     * @param key   键
     * @param value 数值
     **/
    public static Boolean putValueIfAbsent(@NonNull String key,@NonNull  Object value) {

        ValueOperations<String, String> operations = getValueOperations();
        if (value instanceof String) {
            return operations.setIfAbsent(key, (String) value);
        } else {

            return operations.setIfAbsent(key, JSON.toJSONString(value));
        }

    }

    /**
     * 当不存在时给缓存做一个键值对
     *
     * @param key      键
     * @param value    数值
     * @param timeout  持续时间
     * @param timeUnit 时间单位
     **/
    public static Boolean putValueIfAbsent(@NonNull String key,@NonNull  Object value,long timeout,@NonNull TimeUnit timeUnit) {

        // One SET NX command with the TTL, so the key is never left without it; an existing key
        // keeps its current expiry.
        return getValueOperations().setIfAbsent(key, value instanceof String ? (String) value : JSON.toJSONString(value), timeout, timeUnit);
    }

    /**
     * 从缓存中获取数据
     *
     * @param key 键
     * @return 数值
     **/
    public static String getValue(@NonNull String key) {

        ValueOperations<String, String> operations = getValueOperations();
        return operations.get(key);
    }

    /**
     * 从缓存中获取数据
     *
     * @param key   键
     * @param clazz 反序列化的模板
     * @return 数值
     **/
    public static <T> T getValue(@NonNull String key, Class<T> clazz) {
        return JSON.parseObject(getValue(key), clazz);
    }

    /**
     * 删除缓存
     *
     * @param key 键
     **/
    public static void delete(@NonNull String key) {

        //判断rediskey是否存在,存在则销毁
        if (hasKey(key)) {

            stringRedisTemplate.delete(key);
        }
    }

    /**
     * 批量删除缓存
     *
     * @param key 键
     **/
    public static void deleteBach(@NonNull String key) {
        // The key is used as a prefix with "*" appended, so any glob characters in it also act as
        // wildcards.
        Set<String> keys = stringRedisTemplate.keys(key + "*");
        stringRedisTemplate.delete(keys);
    }

    /**
     * 是否有这个key
     *
     * @param key 键
     * @return 存在返回true
     **/
    public static boolean hasKey(@NonNull String key) {

        return stringRedisTemplate.hasKey(key);
    }

    /**
     * 发布消息
     *
     * @param channel 频道
     * @param message 消息
     **/
    public static void publish(@NonNull String channel, @NonNull String message) {

        stringRedisTemplate.convertAndSend(channel, message);
    }


    /**
     * Paired with rpop, which takes from the opposite end, so the list behaves as a first-in,
     * first-out queue.
     */
    public static void lpush(@NonNull String key, @NonNull Object value) {
        if (value instanceof String) {
            stringRedisTemplate.opsForList().leftPush(key, (String) value);
        } else {

            stringRedisTemplate.opsForList().leftPush(key, JSON.toJSONString(value));
        }

    }

    public static String rpop(@NonNull String key) {

        return stringRedisTemplate.opsForList().rightPop(key);
    }


    /**
     * 使用Redis的incr命令，原子性自增一个数字(增长1)
     */
    public static Long increment(@NonNull String key) {
        return increment(key, 1L);
    }

    /**
     * 使用Redis的incrBy命令，原子性自增数字
     */
    public static Long increment(@NonNull String key, long delta) {
        // A missing key is treated as 0, so the first call returns delta itself.
        return stringRedisTemplate.boundValueOps(key).increment(delta);
    }


    /**
     * 加入只能单线程执行的锁
     * 将返回是否设置成功的结果,成功为true，失败false
     *
     * @param key          键
     * @param leaseSeconds 过期时间
     * @return 是否获得锁
     */
    public static boolean look(@NonNull String key, long leaseSeconds) {
        //获取锁并且成功
        return stringRedisTemplate.opsForValue().setIfAbsent(key, lockOwner(), leaseSeconds, TimeUnit.SECONDS);
    }

    private static final String LOCK_OWNER = UUID.randomUUID().toString();

    /**
     * The holder of a lock: this process and the calling thread.
     */
    private static String lockOwner() {
        return LOCK_OWNER + ":" + Thread.currentThread().getId();
    }

    /**
     * 销毁持续锁
     *
     * @param key 键
     */
    public static void unLook(@NonNull String key) {
        // Deletes the key only while this thread still holds it, so a lock that has expired and
        // been taken by another holder stays. Without this call the lease TTL from look frees it.
        stringRedisTemplate.execute(new DefaultRedisScript<>("if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class),
                Collections.singletonList(key), lockOwner());
    }


    public static void setBits(@NonNull String key, long[] offsets) {
        // The callback must return null. The pipelined replies are discarded here.
        stringRedisTemplate.executePipelined((RedisCallback<Object>) redisConnection -> {
            StringRedisConnection stringRedisConn = (StringRedisConnection)redisConnection;
            for(long offset : offsets) {
                stringRedisConn.setBit(key, offset, true);
            }
            return null;
        });
    }

    /**
     * 判断key的偏移量的标志位是否为1，如果都为1返回true
     */
    public static Boolean getBitsIs1(@NonNull String key, long[] offsets) {
        // The returned list holds one Boolean per offset, in the order of offsets.
        List<Object> bits = stringRedisTemplate.executePipelined((RedisCallback<Object>) redisConnection -> {
            StringRedisConnection stringRedisConn = (StringRedisConnection)redisConnection;
            for(long offset : offsets) {
                stringRedisConn.getBit(key, offset);
            }
            return null;
        });

        // An empty offsets array yields no replies, so it reports false rather than "all set".
        if (AssertUtil.isEmpty(bits)) {
            return false;
        } else if (bits.stream().anyMatch(res -> {
            return !(Boolean) res;
        })) {
            return false;
        } else {
            return true;
        }
    }

    public static Set<String> namespaceKeys(String pattern) {
        // The argument is passed to KEYS as a full pattern; nothing is appended.
        return stringRedisTemplate.keys(pattern);
    }

}
