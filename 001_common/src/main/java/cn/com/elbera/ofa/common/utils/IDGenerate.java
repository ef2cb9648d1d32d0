/*
 * Wraps hutool's shared snowflake generator and returns each id in an Optional that is never
 * empty.
 */
package cn.com.elbera.ofa.common.utils;

import cn.hutool.core.util.IdUtil;

import java.util.Optional;

public class IDGenerate {

    /**
     * A new snowflake id, unique and increasing within this process.
     */
    public static Optional<Long> nextId() {
        return Optional.of(IdUtil.getSnowflakeNextId());
    }

}
