/*
 * Spring Data repository for Domain rows: reads filter on the valid flag, which a JPQL update
 * toggles in place.
 */
package cc.zuv.job.support.data.dao;

import cc.zuv.dbs.provider.jpa.DataRepository;
import cc.zuv.job.support.data.domain.Domain;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 调用任务域配置
 * 
 * 
 */
public interface DomainRepository extends DataRepository<Domain, Long> {

	public Domain findFirstByValidTrueOrderByIdDesc();

	public List<Domain> findByValidTrue();

	public Page<Domain> findByValidTrue(Pageable pageable);

	/**
	 * Returns the count of rows changed, 0 for an unknown id; being a modifying query it must run
	 * in a transaction.
	 */
	@Modifying
	@Query("update Domain t set t.valid = ?1 where t.id = ?2")
	public int updateValidById(Boolean valid, Long id);

	public Page<Domain> findByNameLikeOrderByCodeDesc(String name, Pageable pageable);

	public int deleteById(Long id);

}
