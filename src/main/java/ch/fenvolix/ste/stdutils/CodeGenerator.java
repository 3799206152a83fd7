package ch.fenvolix.ste.stdutils;

import java.security.SecureRandom;

/**
 * Helper class generate verification and activation codes. 
 *
 */
public class CodeGenerator
{

	/**
	 * Generate a code by a number of chars. The number of chars are the accuracy of the code.
	 */
	public static String generateCode( int numChars )
	{
		// Requires numChars of at least 2. With a single position both picks are always 0 and the
		// loop below never ends.
		int posDigit = getAbsoluteRandomNumber( numChars );
		int posCapLetter = getAbsoluteRandomNumber( numChars );

		while ( posDigit == posCapLetter )
			posCapLetter = getAbsoluteRandomNumber( numChars );

		StringBuilder code = new StringBuilder();
		for ( int i = 0; i < numChars; i++ )
		{
			// Exactly one position gets a digit and one a capital letter, so every code contains
			// at least one of each. The rest draw from the mixed set.
			if ( i == posDigit )
				code.append( getRandomNumber() );
			else if ( i == posCapLetter )
				code.append( getRandomCapitalLetter() );
			else
				code.append( getRandomSign() );
		}
		return code.toString();
	}
	
	/**
	 * Get a random int value between 1 and 100
	 */
	public static int getRandomIntBetween1and100()
	{
		// nextInt(100) yields 0..99, so adding 1 gives 1..100 inclusive.
		return random.nextInt( 100 ) + 1;
	}


	private static final String[] CAPITAL_LETTER = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	// 0 and o or l and i cannot be distinguished
	private static final String[] NUMBER = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	/**
	 * This must stay declared after CAPITAL_LETTER and NUMBER: static fields initialise in textual
	 * order, and their lengths (24 + 9 = 33) are read here.
	 */
	private static final String[] VALID_SIGN = new String[CAPITAL_LETTER.length + NUMBER.length];
	private static final SecureRandom random;

	// Fill the VALID_SIGN in a static init method
	static
	{
		// Letters fill indexes 0..23 and digits fill 24..32.
		int i = 0;
		for ( String str : CAPITAL_LETTER )
		{
			VALID_SIGN[i] = str;
			i++;
		}
		for ( String str : NUMBER )
		{
			VALID_SIGN[i] = str;
			i++;
		}

		try
		{
			random = SecureRandom.getInstance( "SHA1PRNG" );
		}
		catch ( Exception e )
		{
			// SHA1PRNG is requested by name. If it is unavailable, class initialisation fails and
			// the class cannot be used.
			throw new RuntimeException( e );
		}
	}

	private static String getRandomSign()
	{
		return VALID_SIGN[getAbsoluteRandomNumber( VALID_SIGN.length )];
	}

	private static String getRandomNumber()
	{
		return NUMBER[getAbsoluteRandomNumber( NUMBER.length )];
	}

	private static String getRandomCapitalLetter()
	{
		return CAPITAL_LETTER[getAbsoluteRandomNumber( CAPITAL_LETTER.length )];
	}

	private static int getAbsoluteRandomNumber( int maxNumber )
	{
		// take the remainder first so Integer.MIN_VALUE can't yield a negative index
		return Math.abs( random.nextInt() % maxNumber );
	}
}
