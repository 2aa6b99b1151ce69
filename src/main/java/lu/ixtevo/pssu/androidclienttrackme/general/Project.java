/*
 * Declares an empty class with no fields or methods.
 */
package lu.ixtevo.pssu.androidclienttrackme.general;

public class Project {
}
