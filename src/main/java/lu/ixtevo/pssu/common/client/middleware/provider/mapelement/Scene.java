/*
 * Mutable scene holding a domain, a reference, flags, a description and a list of items, with its
 * identity derived from the reference and the domain. Before creation, a scene may carry only a
 * mission name, wrapped in a Domain whose first argument is null. getSceneId returns null until
 * both the reference and the domain are set. clone gives the copy its own description clone and a
 * new list of item clones, but shares the same Domain object.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;

/**
 * Mutable scene value object.
 */
public class Scene implements Cloneable {

    private Domain domain;
    private String ref;
    private Boolean permanent;
    private String status;
    private String visibility;
    private Long modTime;
    private Description description;
    private List<SceneItem> items;
    
    public Scene() {}

    public Scene(Boolean permanent, String missionName, String status, String visibility, Description description) {
    	// Builds the same Domain shape that setMissionForCreation builds: a null first argument
    	// plus the mission name.
    	this.domain = new Domain(null, missionName);
        this.permanent = permanent;
        this.status = status;
        this.visibility = visibility;
        this.description = description;
    }
    
    /**
     * The primitive permanent argument is boxed into the Boolean field, so this constructor never
     * leaves it null, unlike the other two.
     */
    public Scene(String ref, Domain domain, boolean permanent, String status, String visibility, Long modTime,
			Description description) {
		super();
		this.ref = ref;
		this.domain = domain;
		this.permanent = permanent;
		this.status = status;
		this.visibility = visibility;
		this.modTime = modTime;
		this.description = description;
	}

    /**
     * Reads the mission name from whatever domain is set, including one given through setDomain or
     * the full constructor.
     */
    public String getMissionForCreation() {
    	if (domain!=null) {
    		return domain.getMissionName();
    	} else {
    		return null;
    	}
    }
    
    /**
     * Replaces the whole domain, so any domain set earlier, with all its other values, is dropped.
     */
    public void setMissionForCreation(String mission) {
    	this.domain = new Domain(null, mission);
    }
    
    public String getRef() {
        return ref;
    }
    
    public void setRef(String ref) {
    	this.ref = ref;
    }
    
    public void setDomain(Domain domain) {
    	this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }

    /**
     * Unique string id made of reference and domain.
     */
    public String getUniqueId() {
		// Throws NullPointerException when the domain is null, while a null ref prints as "null".
		// Unlike SceneId.toString, this uses Domain.toString rather than toStringDomain, so the
		// two strings can differ.
		return ref + "." + domain.toString();
	}
    
    /**
     * Scene id, or null while reference or domain is not set.
     */
    public SceneId getSceneId() {
    	if ((ref==null) || (domain==null)) {
    		return null;
    	} else {
    		return new SceneId(this.ref, this.domain);
    	}
    }
    
    public Long getModTime() {
    	return modTime;
    }
    
    public void setModTime(Long modTime) {
    	this.modTime = modTime;
    }
    
    public Boolean getPermanent() {
        return permanent;
    }

    public void setPermanent(Boolean permanent) {
        this.permanent = permanent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
    
	public Description getDescription() {
		return description;
	}

	public void setDescription(Description description) {
		this.description = description;
	}
	
   public List<SceneItem> getItems() {
	   return items;
    }

    public void setItems(List<SceneItem> items) {
	 this.items = items;
    }
    
    @Override
    public Scene clone() {
        try {
            // super.clone already copies every field. The setter calls below reassign the same
            // values, and only the description and items are then replaced by copies.
            Scene e = (Scene)super.clone();
            e.setRef(this.ref);
            e.setDomain(domain);
            e.setModTime(this.modTime);
            e.setPermanent(permanent);
            e.setStatus(status);
            e.setVisibility(visibility);
            if (this.description != null) {
            	e.setDescription(this.description.clone());
            }
            if (this.items != null) {
            	// Builds a fresh list with a clone of each item, so adding or removing items on
            	// the copy leaves the original list alone. A null element throws
            	// NullPointerException.
            	List<SceneItem> list = new ArrayList<SceneItem>(this.items.size());
            	for (SceneItem item : this.items) {
            		list.add(item.clone());
            	}
            	e.setItems(list);
            }
            return e;
        }
        catch (CloneNotSupportedException exc) {
            throw new AssertionError("Clone failed");
        }
    }
}
