/*
 * Spring Data JPA repository for JobsFireEntity rows keyed by Long id. Its finders are derived
 * from their names and filter on the valid flag, reqcode and status. OrderByIdDesc with findFirst
 * picks the newest matching row, and null comes back when none match. updateValidById is a bulk
 * JPQL update that returns the number of rows changed. It bypasses entities already loaded in the
 * persistence context.
 */
package cc.zuv.job.support.jdbc.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface JobsFireEntityRepository extends DataRepository<JobsFireEntity, Long> {

    // 有效的定时器
    JobsFireEntity findFirstByValidTrueOrderByIdDesc();

    // 找出所有有效
    List<JobsFireEntity> findByValidTrue();

    // 找出所有有效分页
    Page<JobsFireEntity> findByValidTrue(Pageable pageable);

    // 使定时器生效
    @Modifying
    @Query("update JobsFireEntity t set t.valid = ?1 where t.id = ?2")
    int updateValidById(boolean valid, long id);

    // 找出定时器
    JobsFireEntity findFirstByValidTrueAndReqcodeOrderByIdDesc(String reqcode);

    // 找出指定日志
    JobsFireEntity findFirstByReqcodeOrderByIdDesc(String reqcode);

    // 找出分页日志
    Page<JobsFireEntity> findByValidTrueAndStatusOrderByIdDesc(TaskStatus status, Pageable pageable);

    // 计算日志
    int countByValidTrueAndReqcode(String reqcode);

    /**
     * Counts every row with this reqcode, including rows whose valid flag is false.
     */
    int countByReqcode(String reqcode);

    // 删除指定id
    int removeById(long id);

}
