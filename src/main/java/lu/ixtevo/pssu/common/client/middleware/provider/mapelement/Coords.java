/*
 * Mutable latitude, longitude and optional altitude, held as boxed Doubles so that unset values
 * read as null.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

/**
 * Mutable coordinate value object.
 */
public class Coords implements Cloneable {

    private Double lat;
    private Double lng;
    private Double alt;

    public Coords() {
    }

    public Coords(double lat, double lng) {
        this.setLat(lat);
        this.setLng(lng);
    }
    
    public Coords(double lat, double lng, double alt) {
    	this.setAlt(alt);
    	this.setLat(lat);
    	this.setLng(lng);
    }

    public Double getAlt() {
        return alt;
    }
	
	public void setAlt(double alt) {
		this.alt=alt;
	}

    public Double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        // Prints only latitude and longitude with %f, leaving altitude out. For example, 49.6 and
        // 6.1 give "49.600000/6.100000" where the locale uses a dot separator, and unset values
        // print as "null".
        return String.format("%f/%f", lat, lng);
    }

    @Override
    protected Coords clone() {
        try {
            // A shallow copy is enough, since every field is an immutable Double reference.
            Coords e = (Coords)super.clone();
            return e;
        }
        catch (CloneNotSupportedException exc) {
            throw new AssertionError("Clone failed");
        }
    }
}
