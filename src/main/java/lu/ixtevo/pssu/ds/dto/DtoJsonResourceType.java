package lu.ixtevo.pssu.ds.dto;

import java.net.URI;

import lu.ixtevo.pssu.ds.model.PSSUSimpleResourceType;
import lu.ixtevo.pssu.ds.resources.ResourcesTypesEnum;

/**
 * Resource type that adds photo and cluster photo URIs to the type, uid and description from
 * PSSUSimpleResourceType. Both URIs stay null until they are set.
 */
public class DtoJsonResourceType extends PSSUSimpleResourceType {

    private URI clusterPhoto, photo;

    public DtoJsonResourceType() {
    }

    /**
     * @param type
     * @param uid
     * @param description
     */
    public DtoJsonResourceType(ResourcesTypesEnum type, String uid, String description) {
        super(type, uid, description);
    }

    /**
     * @return the clusterPhoto
     */
    public URI getClusterPhoto() {
        return clusterPhoto;
    }

    /**
     * @return the photo
     */
    public URI getPhoto() {
        return photo;
    }

    /**
     * @param clusterPhoto
     *            the clusterPhoto to set
     */
    public void setClusterPhoto(URI clusterPhoto) {
        this.clusterPhoto = clusterPhoto;
    }

    /**
     * @param photo
     *            the photo to set
     */
    public void setPhoto(URI photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Uid, type and description belong to the parent, so they are read through its getters.
        return String.format("DtoJsonResourceType [getUid()=%s, getType()=%s, getDescription()=%s, photo=%s, clusterPhoto=%s ]", getUid(),
                getType(), getDescription(), photo, clusterPhoto);
    }
}
