/*
 * Spring Data repository for single-run fire records, looked up by request code and filtered on
 * the valid flag that the JPQL update toggles.
 */
package cc.zuv.job.support.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.data.domain.JobsFireEntity;
import cc.zuv.job.support.data.enums.TaskStatus;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 单次调用任务工作
 * 
 * 
 */
public interface JobsFireEntityRepository extends DataRepository<JobsFireEntity, Long> {

	public JobsFireEntity findFirstByValidTrueOrderByIdDesc();

	public List<JobsFireEntity> findByValidTrue();

	public Page<JobsFireEntity> findByValidTrue(Pageable pageable);

	@Modifying
	@Query("update JobsFireEntity t set t.valid = ?1 where t.id = ?2")
	public int updateValidById(Boolean valid, Long id);

	/**
	 * Newest valid row for a request code, or null if none; the next method ignores the valid
	 * flag.
	 */
	public JobsFireEntity findFirstByValidTrueAndReqcodeOrderByIdDesc(String reqcode);

	public JobsFireEntity findFirstByReqcodeOrderByIdDesc(String reqcode);

	public Page<JobsFireEntity> findByValidTrueAndStatusOrderByIdDesc(TaskStatus status, Pageable pageable);

	/**
	 * Counts valid rows only, so invalidated rows are seen by countByReqcode but not here.
	 */
	public int countByValidTrueAndReqcode(String reqcode);

	public int countByReqcode(String reqcode);

	public int deleteById(Long id);

}
