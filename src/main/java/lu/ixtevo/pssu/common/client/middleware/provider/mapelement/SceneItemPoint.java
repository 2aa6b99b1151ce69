/*
 * Scene item placed at a single Coords value; it is built through the SceneItem constructor and
 * gets its coordinates afterwards through setCoords, and clone() clones those coordinates too.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

public class SceneItemPoint extends SceneItem {

    private Coords coords;

    public SceneItemPoint() {}

    public SceneItemPoint(Library library, String type, String categoryId, Description description) {
        super(library, type, categoryId, description);
    }

    public Coords getCoords() {
        return coords;
    }

    public void setCoords(Coords coords) {
        this.coords = coords;
    }

    @Override
    protected SceneItemPoint clone() {
        SceneItemPoint ret = (SceneItemPoint) super.clone();
        // A null coords is left as super.clone() produced it.
        if (coords != null) {
            ret.setCoords(coords.clone());
        }
        return ret;
    }
}
