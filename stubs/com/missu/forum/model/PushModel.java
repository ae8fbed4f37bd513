// Stand-in for the maker's forum library (not served by any registry): the push-token model;
// only its simple name is used, as the name of the cloud table of push tokens.
package com.missu.forum.model;

public class PushModel {
}
