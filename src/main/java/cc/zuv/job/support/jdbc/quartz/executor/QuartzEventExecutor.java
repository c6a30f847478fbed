/*
 * Base for Quartz jobs tied to one fire record: the Quartz entry reads the fire id from the job
 * data map, marks that JobsFireEntity RUNNING with a begin time, then passes a QuartzExecContext
 * to the subclass's execute(IExecContext). A failure marks the record ERROR and unschedules the
 * firing trigger. Success or failure, a finally block then reloads the record and calls its
 * callback URL once, storing the reply.
 */
package cc.zuv.job.support.jdbc.quartz.executor;

import cc.zuv.ios.exception.HttpClientException;
import cc.zuv.ios.httpconn.IHttpRes;
import cc.zuv.ios.httpconn.httpok.OkHttpConn;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.IExecutor;
import cc.zuv.job.support.jdbc.data.dao.JobsFireEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;
import cc.zuv.lang.StringUtils;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@PersistJobDataAfterExecution // 可在JobDetail.JobDataMap 添加state保存状态
public abstract class QuartzEventExecutor implements IExecutor, IJobSup, Job {

	private static final Logger log = LoggerFactory.getLogger(QuartzEventExecutor.class);

	@Autowired
	protected JobsFireEntityRepository jobsFireEntityRepository;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail detail = context.getJobDetail();
		// Without a fire id the run is skipped entirely: no record changes and no callback.
		if (detail.getJobDataMap() == null || !detail.getJobDataMap().containsKey(JOBS_MAPDATA_NAME_FIREID)) {
			return;
		}

		String key = detail.getKey().getName() + " @ " + detail.getKey().getGroup();
		String desc = detail.getDescription();
		Long fireid = detail.getJobDataMap().getLong(JOBS_MAPDATA_NAME_FIREID);

		log.debug("{} ({}) : {}", key, desc, fireid);
		JobsFireEntity fireEntity = jobsFireEntityRepository.findOne(fireid);

		if (fireEntity == null) {
			log.error("JobsFireEntity(id={}) not found.", fireid);
			return;
		}

		fireEntity.setStatus(TaskStatus.RUNNING);
		fireEntity.setBeginTime(System.currentTimeMillis());
		// Flushed before the subclass runs so RUNNING is stored first; the returned instance is
		// the one handed to the context.
		fireEntity = jobsFireEntityRepository.saveAndFlush(fireEntity);

		try {
			execute(new QuartzExecContext(detail, fireEntity));
		} catch (Exception e) {
			log.error("execute error {}", e.getMessage());
			// Only this failure path writes an end status and time; on success this class sets
			// neither.
			fireEntity.setStatus(TaskStatus.ERROR);
			fireEntity.setEndTime(System.currentTimeMillis());
			fireEntity.setMessage(e.getMessage());
			jobsFireEntityRepository.saveAndFlush(fireEntity);

			JobExecutionException e2 = new JobExecutionException(e);
			// 设置这个JobDetail不要再被调度和执行
			e2.setUnscheduleFiringTrigger(true);
			throw e2;
		} finally {
			// 回调地址只执行一次
			fireEntity = jobsFireEntityRepository.findOne(fireid);
			// Reloaded by id so saves made during the run are kept; a record that has vanished
			// skips the callback.
			if (fireEntity != null) {

				if (!fireEntity.isCbexeced() && StringUtils.NotEmpty(fireEntity.getCbapiurl())) {
					String url = fireEntity.getCbapiurl();
					// A URL ending in /cb gains ?fireid=7&reqcode=X, while one already holding
					// ?a=1 gains &fireid=7&reqcode=X.
					url += (url.contains("?") ? "&" : "?");
					url += ("fireid=" + fireEntity.getId());
					url += ("&reqcode=" + fireEntity.getReqcode());

					log.info("Callback execute {}", url);
					IHttpRes response = null;
					String result = null;
					try {
						response = OkHttpConn.conn(url) //
								.ssl(true) //
								.timeout(60, 120, 120) //
								.get();
						// A non-success status stores "status : message" and a client exception
						// stores its message; either way the executed flag is set, so the callback
						// is not made again.
						result = response.success() //
								? response.string() //
								: (response.status() + " : " + response.message());
					} catch (HttpClientException e) {
						log.error("Callback failure : " + e.getMessage(), e);
						result = e.getMessage();
					}
					fireEntity.setCbresult(result);
					fireEntity.setCbexeced(true);
					jobsFireEntityRepository.saveAndFlush(fireEntity);
				}
			}
		}
	}

	@Override
	public abstract void execute(IExecContext context);

	protected void begin() {
		log.info("\n");
		log.info("-----------------------------------");
		log.info("BEGIN");
	}

	protected void end() {
		log.info("END");
		log.info("-----------------------------------");
	}
}
