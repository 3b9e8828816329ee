package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Tracks the candidate states over the input bytes and builds the result from the cheapest one.
 */
public final class PatternCompiler {

	static final String[] LABELS = {StringDecryptor.decrypt(""),
			StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
			StringDecryptor.decrypt(""), StringDecryptor.decrypt("")};


private static final int[][] charClassTable = new int[5][0x100];
static {
	for (int i=0x41; i<=0x5A; ++i)charClassTable[0][i] = i-0x41+2; //SP is the 1st
	charClassTable[0][0x20] = 1;
	for (int i=0x61; i<=0x7A; ++i)charClassTable[1][i] = i-0x61+2; //SP is the 1st
	charClassTable[1][0x20] = 1;
	for (int i=0x30; i<=0x39; ++i)charClassTable[2][i] = i-0x30+2; //SP is the 1st
	charClassTable[2][0x20] = 1;
	charClassTable[2][0x2C] = 12; //COMMA
	charClassTable[2][0x2E] = 13; //DOT

	int[] marks = new int[0];
	for (int i=0; i<28; ++i)charClassTable[3][marks[i]] = i;
	int[] punctuation = new int[0];
	for (int i=0; i<31; ++i)if (punctuation[i] > 0)charClassTable[4][punctuation[i]] = i;
}
static final int[][] emptyTable = {};
static final int[][] transitionTable = new int[6][6];
	private final byte[] input;

static {
	for (int i=0; i<transitionTable.length; ++i)Arrays.fill(transitionTable[i], -1);
	transitionTable[0][4] = 0;
	transitionTable[1][4] = 0;
	transitionTable[1][0] = 28;
	transitionTable[3][4] = 0;
	transitionTable[2][4] = 0;
	transitionTable[2][0] = 15;
}


public PatternCompiler(final byte[] input) {
	this.input = input;
}



// Remove redundant patterns.
private static Collection<PatternNode> minimize(Iterable<PatternNode>list) {
	final Collection<PatternNode>min = new LinkedList<>();
	for (PatternNode porig : list) {
		boolean omin = true;
		Iterator<PatternNode>iter = min.iterator();
		while (iter.hasNext()) {
			PatternNode pmin = iter.next();
			if (pmin.subsumes(porig)) {
				omin = false;
				break;
			} else if (porig.subsumes(pmin))iter.remove();
		}
		if (omin)min.add(porig);
	}
	return min;
}


	// This method moves all given patterns one position forter along the string
	private Collection<PatternNode> expand(Iterable<PatternNode> patterns, int pos) {
		final Collection<PatternNode> result = new LinkedList<>();
		for (PatternNode p : patterns) addTransitions(p, pos, result);
		return minimize(result);
	}

	//This method moves all given patterns with the given name class one position forter along the string
	private static Collection<PatternNode> expandAll(Iterable<PatternNode> patterns, int pos, int type) {
		Collection<PatternNode> result = new LinkedList<>();
		for (PatternNode p : patterns) addBranches(p, pos, type, result);
		return minimize(result);
	}



	// This method moves the given pattern one position forter along the string
	private static void addBranches(PatternNode p, int pshiftTo, int type, Collection<PatternNode> result) {
		PatternNode shif = p.atPosition(pshiftTo);
		result.add(shif.addTransition(4, type));
		if (p.getType() != 4)result.add(shif.addBranch(4, type));
		if (type == 3 || type == 4) {
			result.add(shif.addTransition(2, 16-type).addTransition(2, 1));
		}
		if (p.getRepeat() > 0) {
			final PatternNode repeat = p.advance(pshiftTo).advance(pshiftTo+1);
			result.add(repeat);
		}
	}



	// This method moves the given pattern one position forter along the string
	private void addTransitions(PatternNode p, int pos, Collection<PatternNode> target) {
		final char letter = (char)(input[pos]&0xFF);
		boolean transition = charClassTable[p.getType()][letter]>0;
		PatternNode shif = null;

		for (int j = 0; j <= 4; j++) {
			final int subtype = charClassTable[j][letter];
			if (subtype > 0) {
				if (shif == null)shif = p.atPosition(pos);
				if ( !transition || j == p.getType() || j == 2) {target.add(shif.addTransition(j, subtype));}
				if ( !transition && transitionTable[p.getType()][j] >= 0)target.add(shif.addBranch(j, subtype));
			}
		}

		// Also keep the pattern that only advances past this character
		if (p.getRepeat() > 0 || charClassTable[p.getType()][letter] == 0) {
			target.add(p.advance(pos));
		}
	}

	public BitArray compile() {

		Collection<PatternNode> actives = Collections.singletonList(PatternNode.START);

		for (int i = 0; i < input.length; i++) {
			int type = 0;
			final byte next = i + 1 < input.length ? input[i + 1] : 0;
			switch (input[i]) {

				case '\r':
					if (next == '\n')type = 2;
					break;

				case '.':
					if (next == ' ')type = 3;
					break;

				case ',':
					if (next == ' ')type = 4;
					break;

				case ':':
					if (next == ' ')type = 5;
					break;
			}

			if (type > 0) {
				actives = expandAll (actives, i, type);
				i = i+1;
			} else {
				actives = expand(actives, i);
			}
		}

		Comparator<PatternNode> scorePatterns = new Comparator<PatternNode>() {
			@Override
			public int compare(PatternNode p1, PatternNode p2) {
				return p1.weight() - p2.weight();
			}

		};
		return Collections.min(actives, scorePatterns).toBitArray(input);
	}

}
