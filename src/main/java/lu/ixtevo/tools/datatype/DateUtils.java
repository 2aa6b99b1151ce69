package lu.ixtevo.tools.datatype;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Some utility methods for the {@link Date} class.
 * 
 */
public final class DateUtils {

    /**
     * To avoid a lot of new instances in {@link #toXMLGregorianCalendar(Date)}.
     */
    private static GregorianCalendar calendar = new GregorianCalendar();

    /**
     * Reused datatype factory for the {@link #toXMLGregorianCalendar(Date)}
     * method.
     */
    private static DatatypeFactory datatypeFactory;
    static {
        try {
            // If no factory can be created, the class fails to initialise and every later use
            // throws NoClassDefFoundError.
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Private constructor to avoid instances.
     */
    private DateUtils() {
        // nothing
    }

    /**
     * Helper method when you want to evaluate that <code>dateA</code> is after
     * <code>dateB</code>.
     * 
     * @param dateA
     * @param dateB
     * @return if A after B
     */
    public static boolean after(Date dateA, Date dateB) {
        // Any null argument gives false, so after(a, null) and before(a, null) are both false.
        return dateA != null && dateB != null && dateA.getTime() > dateB.getTime();
    }

    /**
     * Helper method when you want to evaluate that <code>dateA</code> is before
     * <code>dateB</code>.
     * 
     * @param dateA
     * @param dateB
     * @return if A before B
     */
    public static boolean before(Date dateA, Date dateB) {
        return dateA != null && dateB != null && dateA.getTime() < dateB.getTime();
    }

    /**
     * Returns true if the time of the dates is the same.
     * 
     * @param dateA
     * @param dateB
     * @return <code>true</code> if both are not null and both have the same time (in
     *      millis).
     */
    public static boolean equals(Date dateA, Date dateB) {
        // Unlike NumberUtils.doubleEquals, two nulls give false here.
        return dateA != null && dateB != null && dateA.getTime() == dateB.getTime();
    }

    /**
     * Method to convert the given XMLGregorianCalendar parameter into an Date
     * object.
     * 
     * @param xmlGregorianCalendar
     *            the reference
     * @return the corresponding date
     */
    public static Date fromXMLGregorianCalendar(XMLGregorianCalendar xmlGregorianCalendar) {

        // null protection
        if (xmlGregorianCalendar == null) {
            return null;
        }

        // toGregorianCalendar falls back to the default time zone when the XML value has no zone,
        // so the same text can map to different instants on different machines.
        return xmlGregorianCalendar.toGregorianCalendar().getTime();
    }

    /**
     * Utility method for converting a standard Date to an XMLGregorianCalendar
     * instance.
     * 
     * @param date
     *            a Date instance
     * @return an XMLGregorianCalendar instance corresponding to <code>date</code>
     */
    public static XMLGregorianCalendar toXMLGregorianCalendar(Date date) {

        // null protection
        if (date == null) {
            return null;
        }

        XMLGregorianCalendar cal;
        // The shared calendar is mutable. setTime and the conversion must run under one lock, or
        // concurrent callers could convert each other's dates.
        synchronized (calendar) {
            calendar.setTime(date);
            // The calendar was created with the JVM default zone, so the result carries that
            // zone's offset.
            cal = datatypeFactory.newXMLGregorianCalendar(calendar);
        }

        return cal;
    }
}
