package Fast.D3;

import Fast.Activity.BaseApplication;

/** The smallest BaseApplication, so AppConfig.get works in the D3 and dialog tests. */
public class D3TestApplication extends BaseApplication {
    @Override
    protected void _OnInit() {
    }
}
