package lu.ixtevo.pssu.ds.dto;

/**
 * An email account of a mission.
 */
public class DTOEmailAccount {
}
