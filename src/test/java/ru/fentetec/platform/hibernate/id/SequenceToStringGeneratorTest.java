/*
 * Checks the generator that turns sequence values into String ids, both through Document saves on
 * the factory from Databases.postgres() and by configuring the generator directly. One test
 * expects consecutive saves to get consecutive numbers; the other configures it for a DOUBLE id
 * type and expects generate to throw IdentifierGenerationException.
 */
package ru.fentetec.platform.hibernate.id;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerationException;
import org.hibernate.id.PersistentIdentifierGenerator;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.type.StandardBasicTypes;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.example.Document;

public class SequenceToStringGeneratorTest {

	@Test
	public void stringIdsComeFromTheSequence() {
		SessionFactory factory = Databases.postgres();
		Document[] documents = Databases.save(factory, "first", "second");
		// Two saves in order draw the sequence twice, so the second id parsed as a long must be
		// one above the first, for example "7" then "8"; this only holds if nothing else draws
		// from document_seq in between.
		assertEquals(Long.parseLong(documents[0].getId()) + 1, Long.parseLong(documents[1].getId()));
	}

	@Test(expected = IdentifierGenerationException.class)
	public void otherIdTypesFail() {
		SessionFactory factory = Databases.postgres();
		SequenceToStringGenerator generator = new SequenceToStringGenerator();
		Properties parameters = new Properties();
		parameters.setProperty(SequenceGenerator.SEQUENCE, "document_seq");
		// Uses put() rather than setProperty() because the normalizer is an object, not a string.
		parameters.put(PersistentIdentifierGenerator.IDENTIFIER_NORMALIZER, new Configuration().createMappings().getObjectNameNormalizer());
		// DOUBLE is the non-String id type this test feeds the generator.
		generator.configure(StandardBasicTypes.DOUBLE, parameters, ((SessionFactoryImplementor) factory).getDialect());
		Session session = factory.openSession();
		try {
			generator.generate((SessionImplementor) session, new Document());
		}
		finally {
			// Closed in finally because generate is expected to throw.
			session.close();
		}
	}
}
