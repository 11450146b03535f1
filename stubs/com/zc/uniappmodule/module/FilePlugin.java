// Stand-in for the uni-app host module's FilePlugin (com.zc.uniappmodule): the file module offered to
// mini-programs; with no mini-program engine it has nothing to serve.
package com.zc.uniappmodule.module;

public class FilePlugin {
}
