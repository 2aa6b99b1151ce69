/*
 * Two mission workflow states with no extra data.
 */
package lu.ixtevo.pssu.ds.resources;

public enum MissionWorkflowStatusEnum
{
	CLOSED, OPEN
}
