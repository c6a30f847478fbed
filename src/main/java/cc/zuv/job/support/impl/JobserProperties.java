/*
 * Holds the jobser.type setting, bound from Spring configuration, which chooses among four
 * scheduling backends.
 */
package cc.zuv.job.support.impl;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * jobser.type picks the scheduling backend.
 */
@ConfigurationProperties(prefix = "jobser")
public class JobserProperties {

            public enum Type {
                        quartz, timer, concurrent, thread
            }

            /**
             * Stays null when the setting is absent; the tests set each value by hand and pass the
             * object to JobserCallerConfigurer.
             */
            private Type type;

            public Type getType() {
                        return type;
            }

            public void setType(Type type) {
                        this.type = type;
            }
}
