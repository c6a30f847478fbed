package cc.zuv.dbs.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Stand-in for the maker's library (not available): the columns every entity shares, a generated
 * id, a valid flag and ctime, the creation time in epoch milliseconds.
 */
@MappedSuperclass
public abstract class AbstractJPAEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Boolean valid = true;

	private Long ctime;

	@PrePersist
	protected void prePersist() {
		ctime = System.currentTimeMillis();
	}

	public Long getId() {
		return id;
	}
}
