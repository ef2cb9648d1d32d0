/*
 * Boots the full library context and then hands the command line to one Verb bean. run drops
 * Spring options, looks up the first argument among the Verb beans by bean name, passes it the
 * remaining arguments, and then shuts the application down.
 */
package cn.com.elbera.ofa.example;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Uses the shared library the way a platform service does: it scans cn.com.elbera.ofa (Redis
 * included, through RedisConfig) and runs the library call named by the first argument, e.g.
 * {@code java -jar example.jar sms 13800000000 hello}. Without a verb, or with {@code serve}, it
 * keeps serving HTTP.
 */
@SpringBootApplication(scanBasePackages = "cn.com.elbera.ofa")
@EnableFeignClients(basePackages = "cn.com.elbera.ofa")
public class ExampleApplication implements CommandLineRunner {

    @Autowired
    private Map<String, Verb> verbs;

    @Autowired
    private ConfigurableApplicationContext context;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... options) throws Exception {
        // Options such as --server.port=0 reach run too; dropping them keeps the positional ones,
        // e.g. sms --server.port=0 138 hi gives [sms, 138, hi].
        String[] args = Arrays.stream(options).filter(arg -> !arg.startsWith("--")).toArray(String[]::new);
        if (args.length == 0 || "serve".equals(args[0])) {
            // Returning leaves the context open, so the web server keeps the process running.
            return;
        }
        Verb verb = verbs.get(args[0]);
        if (verb == null) {
            System.err.println("unknown verb " + args[0] + ", known: " + verbs.keySet());
        } else {
            verb.run(Arrays.copyOfRange(args, 1, args.length));
        }
        // This also runs after an unknown verb: it closes the context and ends the JVM that the
        // web server would keep alive.
        System.exit(SpringApplication.exit(context));
    }
}
