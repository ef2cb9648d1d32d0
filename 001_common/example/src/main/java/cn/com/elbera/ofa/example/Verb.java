/*
 * The contract between ExampleApplication and each verb: run gets the arguments that follow the
 * verb name.
 */
package cn.com.elbera.ofa.example;

/**
 * One command-line verb of the example. The bean name is the verb, e.g. {@code @Component("sms")}.
 */
public interface Verb {
    void run(String... args) throws Exception;
}
