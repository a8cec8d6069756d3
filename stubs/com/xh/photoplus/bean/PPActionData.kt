// Stand-in for the maker's camera module (com.xh.photoplus.bean): one action of a PPConfig.
package com.xh.photoplus.bean

import com.xh.photoplus.PPAction

class PPActionData(val action: PPAction)
