/*
 * Circle item that adds a center point, an integer radius and an integer orientation, all null
 * until set.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

public class SceneItemCircle extends SceneItem {
	private Coords center;
	private Integer orientation; 
    private Integer radius;
    
    public SceneItemCircle() {    	
    }
    
    public SceneItemCircle(Library library, String uniqueCode, String libraryCategoryName, Description description) {
    	super(library, uniqueCode, libraryCategoryName, description);
    }
    
	public Coords getCenter() {
		return center;
	}
	public void setCenter(Coords center) {
		this.center = center;
	}
	public Integer getRadius() {
		return radius;
	}
	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}
	
	protected SceneItemCircle clone() {
        // The superclass clone has already copied the library and description. Only the center
        // needs its own copy here, since radius and orientation are immutable Integer values.
        SceneItemCircle e = (SceneItemCircle)super.clone();
        if (this.center != null) {
        	// Without this copy, moving the clone's center would also move the original's center,
        	// because Coords is mutable.
        	e.setCenter(this.center.clone());
        }
        return e;
    }
}
