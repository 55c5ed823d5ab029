// Auto-login script, run in the embedded browser on each page load of the login item's host and
// by Browser > Auto-fill.
// AutoLogin.buildScript puts the item's user name and password in place of the two tokens below.
(function() {
	var user = "uuuu";
	var pass = "pppp";
	var inputs = document.getElementsByTagName("input");
	for (var i = 0; i < inputs.length; i++) {
		if (inputs[i].type != "password")
			continue;
		inputs[i].value = pass;
		// the user name goes in the nearest text or e-mail field before the password field
		for (var j = i - 1; j >= 0; j--) {
			var t = inputs[j].type;
			if (t == "text" || t == "email") {
				inputs[j].value = user;
				break;
			}
		}
		// send the form once per address, so a page that comes back after a failed login
		// is filled but not sent again and again
		var form = inputs[i].form;
		var key = "autologin " + location.href;
		if (form && !sessionStorage.getItem(key)) {
			sessionStorage.setItem(key, "sent");
			if (form.requestSubmit)
				form.requestSubmit();
			else
				form.submit();
		}
		return;
	}
})();
