/*
 * Output restriction whose apply clears the target obtained from the layouter; it prints as
 * OutputRestriction.NONE.
 */
package app.layout.compact;

import app.layout.force.StagedLayouter;

class NoneRestriction extends OutputRestriction
{

	NoneRestriction()
	{
		super();
	}

	void apply(StagedLayouter layouter)
	{
		targetOf(layouter).clear();
	}

	public String toString()
	{
		return "OutputRestriction.NONE";
	}
}
