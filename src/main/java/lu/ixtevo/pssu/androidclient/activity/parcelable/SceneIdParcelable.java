/*
 * Makes a SceneId parcelable so it can be sent in intents and bundles. writeToParcel stores the
 * ref, then the domain's mission name and middleware id, and CREATOR reads the three strings back
 * in that order to rebuild the Domain.
 */
package lu.ixtevo.pssu.androidclient.activity.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;

public class SceneIdParcelable extends SceneId implements Parcelable {

	protected final static String LOG_TAG = "SceneIdParcelable";

	public SceneIdParcelable(SceneId sceneId) {
		this(sceneId.getRef(), sceneId.getDomain());
	}

	public SceneIdParcelable(String ref, Domain domain) {
		super(ref, domain);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getRef());
		dest.writeString(getDomain().getMissionName());
		dest.writeString(getDomain().getMiddlewareId());
	}

	public static final Parcelable.Creator<SceneIdParcelable> CREATOR = new Parcelable.Creator<SceneIdParcelable>() {
		@Override
		public SceneIdParcelable createFromParcel(Parcel in) {

			String ref = in.readString();
			String missionName = in.readString();
			String middlewareId = in.readString();
			// Domain takes the middleware id first and the mission name second, the reverse of the
			// parcel order; keep the write order and read order in step when changing either.
			Domain domain = new Domain(middlewareId, missionName);

			return new SceneIdParcelable(ref, domain);
		}

		@Override
		public SceneIdParcelable[] newArray(int size) {
			return new SceneIdParcelable[size];
		}
	};

}
