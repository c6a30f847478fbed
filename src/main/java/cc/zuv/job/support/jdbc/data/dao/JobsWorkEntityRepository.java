/*
 * Spring Data JPA repository for JobsWorkEntity rows keyed by Long id. Rows are filtered by the
 * valid flag and by taskid, which links a row to a task. findByValidTrueAndTaskidOrderByIdDesc
 * pages newest first. updateValidById toggles the flag through a bulk update that returns the row
 * count.
 */
package cc.zuv.job.support.jdbc.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsWorkEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface JobsWorkEntityRepository extends DataRepository<JobsWorkEntity, Long> {

    // 有效的定时器
    JobsWorkEntity findFirstByValidTrueOrderByIdDesc();

    // 找出所有有效
    List<JobsWorkEntity> findByValidTrue();

    // 找出所有有效分页
    Page<JobsWorkEntity> findByValidTrue(Pageable pageable);

    // 使定时器生效
    @Modifying
    @Query("update JobsWorkEntity t set t.valid = ?1 where t.id = ?2")
    int updateValidById(boolean valid, long id);

    // 找出定时器
    Page<JobsWorkEntity> findByValidTrueAndTaskidOrderByIdDesc(long taskid, Pageable pageable);

    // 删除指定id
    int removeById(long id);

}
