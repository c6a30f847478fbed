/*
 * Spring Data JPA repository for JobsTaskEntity rows keyed by Long id. A task is looked up by name
 * plus team, and findFirst with OrderByIdDesc returns the newest match, or null. updateValidById
 * is a bulk JPQL update that returns the changed row count. It does not refresh instances already
 * loaded.
 */
package cc.zuv.job.support.jdbc.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface JobsTaskEntityRepository extends DataRepository<JobsTaskEntity, Long> {

    // 有效的定时器
    JobsTaskEntity findFirstByValidTrueOrderByIdDesc();

    // 找出所有有效
    List<JobsTaskEntity> findByValidTrue();

    // 找出所有有效分页
    Page<JobsTaskEntity> findByValidTrue(Pageable pageable);

    // 使定时器生效
    @Modifying
    @Query("update JobsTaskEntity t set t.valid = ?1 where t.id = ?2")
    int updateValidById(boolean valid, long id);

    // 找出定时器
    JobsTaskEntity findFirstByValidTrueAndNameAndTeamOrderByIdDesc(String name, String team);

    // 找出指定计划
    JobsTaskEntity findFirstByNameAndTeamOrderByIdDesc(String name, String team);

    // 计算某个计划
    int countByValidTrueAndNameAndTeam(String name, String team);

    /**
     * Unlike the count above, this ignores the valid flag.
     */
    int countByNameAndTeam(String name, String team);

    // 删除指定id
    int removeById(long id);

}
