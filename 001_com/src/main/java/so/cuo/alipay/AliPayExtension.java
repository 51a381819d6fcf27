/*
 * AIR extension entry point that returns a new AliPayContext on every createContext call and
 * ignores the ID.
 */
package so.cuo.alipay;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AliPayExtension implements FREExtension {

    @Override
    public FREContext createContext(String extId) {
        return new AliPayContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
