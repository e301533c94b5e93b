/*
 * Checked error whose message names the module class that could not be found.
 */
package com.dradario.custompromos.json;

import com.dradario.custompromos.Module;

public class ModuleNotFoundException extends Exception {

    public ModuleNotFoundException(Class<? extends Module> moduleClass) {
        super("Can't find module with class " + moduleClass);
    }
}
