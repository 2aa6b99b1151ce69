/*
 * Line item defined by two mutable end coordinates, c1 and c2, both null until set.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

public class SceneItemLine extends SceneItem {
    private Coords c1;
    private Coords c2;

    public SceneItemLine() {
    }
    
    public SceneItemLine(Library library, String uniqueCode, String libraryCategoryName, Description description) {
    	super(library, uniqueCode, libraryCategoryName, description);
    }

	public Coords getC1() {
		return c1;
	}

	public void setC1(Coords c1) {
		this.c1 = c1;
	}

	public Coords getC2() {
		return c2;
	}

	public void setC2(Coords c2) {
		this.c2 = c2;
	}
	
	protected SceneItemLine clone() {
        // Each end point is cloned separately, so changing either one on the copy leaves the
        // original line unchanged. An end point that is missing stays null in the copy.
        SceneItemLine e = (SceneItemLine)super.clone();
        if (this.c1 != null) {
        	e.setC1(this.c1.clone());
        }
        if (this.c2 != null) {
        	e.setC2(this.c2.clone());
        }
        return e;
    }

}
