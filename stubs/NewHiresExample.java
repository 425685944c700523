// Stand-in for the wiki host's part: asks for the new hires as the plug-in does, then lists the photos.
import com.bravelix.core.util.BravelixFile;
import com.bravelix.shutterstock.util.NewHiresCache;

import java.io.File;

public class NewHiresExample {

	public static void main(String[] args) {
		System.out.println(NewHiresCache.getNewHires(NewHiresCache.NEW_HIRES_CACHE_KEY));
		File[] photos = new File(BravelixFile.getBravelixHomeFolder()
				+ NewHiresCache.NEWHIRES_PHOTO_DIRECTORY).listFiles();
		if (photos != null) {
			for (File photo : photos) {
				System.out.println(photo.getName() + " " + photo.length() + " bytes");
			}
		}
	}

}
