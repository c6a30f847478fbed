package cc.zuv.dbs.provider.jpa;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stand-in for the maker's library (not available): the base of the project's JPA repositories.
 */
@NoRepositoryBean
public interface DataRepository<T, ID> extends JpaRepository<T, ID> {

	/**
	 * The entity with this id, or null when there is none.
	 */
	default T findOne(ID id) {
		return findById(id).orElse(null);
	}
}
