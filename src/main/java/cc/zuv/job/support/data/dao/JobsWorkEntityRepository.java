/*
 * Spring Data repository for work log rows, read through the valid flag and paged per task id with
 * the newest id first.
 */
package cc.zuv.job.support.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.data.domain.JobsWorkEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 任务工作日志
 * 
 */
public interface JobsWorkEntityRepository extends DataRepository<JobsWorkEntity, Long> {

	public JobsWorkEntity findFirstByValidTrueOrderByIdDesc();

	public List<JobsWorkEntity> findByValidTrue();

	public Page<JobsWorkEntity> findByValidTrue(Pageable pageable);

	/**
	 * Returns the number of rows changed, 0 for an unknown id; as a modifying query it needs a
	 * surrounding transaction.
	 */
	@Modifying
	@Query("update JobsWorkEntity t set t.valid = ?1 where t.id = ?2")
	public int updateValidById(Boolean valid, Long id);

    public Page<JobsWorkEntity> findByValidTrueAndTaskidOrderByIdDesc(Long taskid, Pageable pageable);

	public int deleteById(Long id);

}
