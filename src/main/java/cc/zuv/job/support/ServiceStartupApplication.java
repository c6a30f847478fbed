/*
 * Starts a Spring Boot application that scans cc.zuv.job.support for components and, through
 * @EnableScheduling, runs their @Scheduled methods once the context is ready.
 */
package cc.zuv.job.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 程序启动
 */
@SpringBootApplication(scanBasePackages = "cc.zuv.job.support")
@EnableScheduling
public class ServiceStartupApplication {

	private static final Logger log = LoggerFactory.getLogger(ServiceStartupApplication.class);

	/**
	 * 启动方法
	 */
	public static void main(String[] args) {
		SpringApplication.run(ServiceStartupApplication.class, args);
	}

}
