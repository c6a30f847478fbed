/*
 * Spring configuration that binds JobserProperties and exposes a single JobserCallerService bean.
 * The configured type picks one of four scheduling implementations, and the thread implementation
 * is the fallback.
 */
package cc.zuv.job.support.impl;

import cc.zuv.job.support.impl.concurrent.JobserCallerServiceConcurrent;
import cc.zuv.job.support.impl.quartz.JobserCallerServiceQuartz;
import cc.zuv.job.support.impl.thread.JobserCallerServiceThread;
import cc.zuv.job.support.impl.timer.JobserCallerServiceTimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(JobserProperties.class)
public class JobserCallerConfigurer {
            private final static Logger log = LoggerFactory.getLogger(JobserCallerConfigurer.class);

            @Bean
            public JobserCallerService jobserCallerService(final JobserProperties properties) {
                        final JobserProperties.Type type = properties.getType();
                        // Switching on an enum throws NullPointerException if getType() returns
                        // null.
                        switch (type) {
                        case quartz:
                                    // The object is created with new, but because a @Bean method
                                    // returns it, Spring still injects its @Autowired
                                    // QuartzService field.
                                    return new JobserCallerServiceQuartz();
                        case timer:
                                    return new JobserCallerServiceTimer();
                        case concurrent:
                                    return new JobserCallerServiceConcurrent();
                        // Any type other than quartz, timer or concurrent ends up here.
                        default:
                                    return new JobserCallerServiceThread();
                        }
            }
}
