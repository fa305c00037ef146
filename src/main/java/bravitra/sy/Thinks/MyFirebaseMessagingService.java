package bravitra.sy.Thinks;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push messages. A message's "link" is kept here, and MainActivity opens it when it next
 * starts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Empty until a message brings a link, since MainActivity calls link.length() on it.
	 */
	public static String link = "";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String l = remoteMessage.getData().get("link");
		if (l != null)
			link = l;
	}
}
