/*
 * Generates identifiers from a database sequence through Hibernate's sequence generator and
 * returns them as strings, so a String identifier property can be fed from a numeric sequence.
 */
package ru.fentetec.platform.hibernate.id;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerationException;
import org.hibernate.id.IdentifierGeneratorHelper;
import org.hibernate.id.IntegralDataTypeHolder;
import org.hibernate.id.SequenceGenerator;

public class SequenceToStringGenerator extends SequenceGenerator {

	@Override
	public Serializable generate(SessionImplementor session, Object obj) {
		// The parent's numeric result is turned into text with String.valueOf, so a sequence value
		// of 42 becomes "42".
		return String.valueOf(super.generate(session, obj));
	}

	@Override
	protected IntegralDataTypeHolder buildHolder() {
		Class<?> integralType = getIdentifierType().getReturnedClass();
		if (integralType == Long.class || integralType == Integer.class || integralType == Short.class) {
			return new IdentifierGeneratorHelper.BasicHolder(integralType);
		}
		else if (integralType == BigInteger.class) {
			return new IdentifierGeneratorHelper.BigIntegerHolder();
		}
		else if (integralType == BigDecimal.class) {
			return new IdentifierGeneratorHelper.BigDecimalHolder();
		}
		else if (integralType == String.class) {
			// A String identifier is read from the sequence as a Long, which generate then
			// converts to text.
			return new IdentifierGeneratorHelper.BasicHolder(Long.class);
		}
		throw new IdentifierGenerationException(
				"Unknown integral data type for ids : " + integralType.getName()
		);
	}

}
