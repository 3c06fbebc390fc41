/*
 * The start command (README): launches the app in Robolectric from its launcher intent, on a phone
 * with Bluetooth on and one stand-in shoe in range, lets it settle, prints the screen in front and writes its picture to
 * target/app-start.png.
 */
package robohost;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        StandInShoe.inRange("LED-SHOE", "00:11:22:33:44:55");
        AppHost host = new AppHost().launch().settle(3000);
        Activity front = host.front();
        File picture = host.picture(new File(System.getProperty("user.dir"), "target/app-start.png"));
        System.out.println("In front: " + front.getClass().getName());
        System.out.println("Picture: " + picture);
    }
}
