/*
 * Keeps a task's database row in step with its Quartz job. Before a run it counts the run and
 * marks the task RUNNING; after a veto it counts a failure and resets the task to INITED; after a
 * run it counts a success or a failure and sets INITED or ERROR. Each callback reads the task id
 * from the job's data map, loads the entity through the repository, changes it and saves it back.
 * The repository must be injected through the setter before the scheduler fires any job that
 * carries a task id.
 */
package cc.zuv.job.support.jdbc.quartz;

import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.data.dao.JobsTaskEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * JdbcQuartz作业监听器
 */
public class JdbcQuartzJobListener implements JobListener, IJobSup {
    
	private static final Logger log = LoggerFactory.getLogger(JdbcQuartzJobListener.class);
	
    private JobsTaskEntityRepository jobsTaskEntityRepository;
    
    public void setJobsTaskEntityRepository(JobsTaskEntityRepository jobsTaskEntityRepository) {
    	this.jobsTaskEntityRepository = jobsTaskEntityRepository;
    }
    
    @Override
    public String getName() {
        return "QuartzJobListener";
    }

    /**
     * Scheduler 在 JobDetail 将要被执行时调用这个方法
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        JobDetail jobDetail = context.getJobDetail();
        
        log.debug("jobToBeExecuted {} {}", jobDetail.getKey().toString(), jobDetail.getJobClass());
        
        JobDataMap datamap = jobDetail.getJobDataMap();
        
        // Jobs whose data map lacks the task id, or holds an id of zero or less, are skipped
        // without touching the database; the key check comes first, so getLong is only read for
        // jobs that carry the entry.
        if (datamap.containsKey(JOBS_MAPDATA_NAME_TASKID) && datamap.getLong(JOBS_MAPDATA_NAME_TASKID) > 0) {
        	
        	Long id = datamap.getLong(JOBS_MAPDATA_NAME_TASKID);
        	// A null result is ignored, so a task row deleted while its job stays scheduled
        	// produces no update.
        	JobsTaskEntity locate = jobsTaskEntityRepository.findOne(id);
            
            if (locate != null) {

            	Long execTotalNum = locate.getExecTotalNum();
            	// A null counter counts as zero: null becomes 1, and 4 becomes 5.
            	locate.setExecTotalNum(execTotalNum == null ? 1 : execTotalNum + 1);
            	locate.setStatus(TaskStatus.RUNNING);
            	// Start time in epoch milliseconds; the veto and after-run callbacks set the
            	// matching end time.
            	locate.setLastBeginTime(System.currentTimeMillis());
            	
            	locate = jobsTaskEntityRepository.save(locate);
            	log.debug("/jobToBeExecuted, result: {}", locate.getId());
            }
        }
    }

    /**
     * Scheduler 在 JobDetail 即将被执行，但又被 TriggerListener 否决了时调用这个方法
     */
    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        JobDetail jobDetail = context.getJobDetail();
        
        log.debug("jobExecutionVetoed {} {}", jobDetail.getKey().toString(), jobDetail.getJobClass());
        
        JobDataMap datamap = jobDetail.getJobDataMap();
        
        if (datamap.containsKey(JOBS_MAPDATA_NAME_TASKID) && datamap.getLong(JOBS_MAPDATA_NAME_TASKID) > 0) {

        	Long id = datamap.getLong(JOBS_MAPDATA_NAME_TASKID);
        	JobsTaskEntity locate = jobsTaskEntityRepository.findOne(id);
            
            if (locate != null) {
            	
            	Long execFailureNum = locate.getExecFailureNum();
            	locate.setExecFailureNum(execFailureNum == null ? 1 : execFailureNum + 1);
            	// A veto counts as a failure but leaves the total run count and the last begin
            	// time untouched, and it returns the task to INITED rather than ERROR.
            	locate.setStatus(TaskStatus.INITED);
            	locate.setLastEndTime(System.currentTimeMillis());
            	locate.setLastMessage("jobExecutionVetoed");
            	
            	locate = jobsTaskEntityRepository.save(locate);
            	log.debug("/jobExecutionVetoed, result: {}", locate.getId());
            }
        }
    }

    /**
     * Scheduler 在 JobDetail 被执行之后调用这个方法
     */
    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
        JobDetail jobDetail = context.getJobDetail();
        
        log.debug("jobWasExecuted {} {} {}", jobDetail.getKey().toString(), jobDetail.getJobClass(), e);
        
        JobDataMap datamap = jobDetail.getJobDataMap();
        
        if (datamap.containsKey(JOBS_MAPDATA_NAME_TASKID) && datamap.getLong(JOBS_MAPDATA_NAME_TASKID) > 0) {
        	
        	Long id = datamap.getLong(JOBS_MAPDATA_NAME_TASKID);
        	JobsTaskEntity locate = jobsTaskEntityRepository.findOne(id);
            
            if (locate != null) {
            	
            	// A non-null exception means the job threw; that run sets ERROR and keeps the
            	// exception message, and the ERROR status stays until the next jobToBeExecuted
            	// sets RUNNING.
            	if (e != null) {
            		
            		Long execFailureNum = locate.getExecFailureNum();
            		locate.setExecFailureNum(execFailureNum == null ? 1 : execFailureNum + 1);
            		locate.setStatus(TaskStatus.ERROR);
            		locate.setLastMessage(e.getMessage());
            		
            	} else {
            		
            		Long execSuccessNum = locate.getExecSuccessNum();
            		locate.setExecSuccessNum(execSuccessNum == null ? 1 : execSuccessNum + 1);
            		locate.setStatus(TaskStatus.INITED);
            		locate.setLastMessage("jobWasExecuted");
            	}
            	
            	// The end time is set after the branch, so both success and failure record it.
            	locate.setLastEndTime(System.currentTimeMillis());
            	
            	locate = jobsTaskEntityRepository.save(locate);
            	log.debug("/jobWasExecuted, result: {}", locate.getId());
            }
        }
    }
    
    
}
