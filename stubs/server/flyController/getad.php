{"one":"Admob","two":"Unity","three":"Mobvista","four":"Ironsource","five":"Vungle"}
