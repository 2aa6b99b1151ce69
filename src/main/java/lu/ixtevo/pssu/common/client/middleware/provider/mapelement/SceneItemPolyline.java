/*
 * Scene item whose shape is an ordered list of Coords; setPoints stores the caller's list
 * reference as is, while clone() builds a fresh list of cloned points.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import java.util.ArrayList;
import java.util.List;

public class SceneItemPolyline extends SceneItem {

    private List<Coords> points;

    public SceneItemPolyline() {}

    public SceneItemPolyline(Library library, String type, String categoryId, Description description) {
        super(library, type, categoryId, description);
    }

    public List<Coords> getPoints() {
        return points;
    }

    public void setPoints(List<Coords> points) {
        this.points = points;
    }

    @Override
    protected SceneItemPolyline clone() {
        SceneItemPolyline ret = (SceneItemPolyline) super.clone();
        if (points != null) {
            // The copy's list is presized to the source count and keeps point order; a null list
            // is skipped, and a null element throws NullPointerException at coords.clone().
            List<Coords> cloned = new ArrayList<>(points.size());
            for (Coords coords : points) {
                cloned.add(coords.clone());
            }
            ret.setPoints(cloned);
        }
        return ret;
    }
}
