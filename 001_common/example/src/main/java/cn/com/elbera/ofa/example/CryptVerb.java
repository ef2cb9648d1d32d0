/*
 * Round-trips one reader through the encrypted PHONE column: it inserts through the mapper, reads
 * the raw column with plain JDBC, which skips the mapper's handling, and then reads the whole
 * entity back through the mapper.
 */
package cn.com.elbera.ofa.example;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * {@code crypt <name> <phone>}: saves a reader through MyBatis-Plus and prints the PHONE column as
 * stored (SM4 hex) and the reader as read back (in clear).
 */
@Component("crypt")
public class CryptVerb implements Verb {

    @Autowired
    private ExampleReaderMapper readerMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public void run(String... args) {
        ExampleReader reader = new ExampleReader().setName(args[0]).setPhone(args[1]);
        // With ID set to ASSIGN_ID, MyBatis-Plus fills reader's id during insert, and both reads
        // below look the row up by that id.
        readerMapper.insert(reader);
        System.out.println("stored PHONE: "
                + jdbcTemplate.queryForObject("SELECT PHONE FROM EXAMPLE_READER WHERE ID = ?", String.class, reader.getId()));
        System.out.println("read back: " + readerMapper.selectById(reader.getId()));
    }
}
