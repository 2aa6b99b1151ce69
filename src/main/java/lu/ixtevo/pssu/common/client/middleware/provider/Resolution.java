package lu.ixtevo.pssu.common.client.middleware.provider;

/**
 * Resolution of an archived picture or video.
 */
public class Resolution {
}
