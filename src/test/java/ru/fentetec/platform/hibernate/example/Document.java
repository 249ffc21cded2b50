/*
 * Maps a document row with a String id, a name, a large-text body and an su value. Callers build
 * it from a name and a Clob, Hibernate fills the id on save, and su changes through setSu.
 */
package ru.fentetec.platform.hibernate.example;

import java.sql.Clob;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * A caller's entity: a String id drawn from a sequence, a Clob body and the "su" that
 * AuditTrailInterceptor writes.
 */
@Entity
public class Document implements SpecialEntity {

	/**
	 * The named generator assigns the id from the database sequence document_seq when the entity
	 * is saved, so getId returns null before save.
	 */
	@Id
	@GeneratedValue(generator = "document_seq")
	@GenericGenerator(name = "document_seq", strategy = "ru.fentetec.platform.hibernate.id.SequenceToStringGenerator",
			parameters = @Parameter(name = "sequence", value = "document_seq"))
	private String id;

	private String name;

	@Lob
	private Clob body;

	/**
	 * Only the setSu override of SpecialEntity writes this; no constructor does, so it stays null
	 * until something calls it.
	 */
	private Long su;

	/**
	 * Hibernate needs this no-argument constructor to instantiate loaded rows.
	 */
	public Document() {
	}

	/**
	 * Leaves id and su null; the id is assigned at save time.
	 */
	public Document(String name, Clob body) {
		this.name = name;
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Clob getBody() {
		return body;
	}

	public Long getSu() {
		return su;
	}

	@Override
	public void setSu(Long su) {
		this.su = su;
	}
}
